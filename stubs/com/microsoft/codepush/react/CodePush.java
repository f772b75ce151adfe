// Stand-in for CodePush's com.microsoft.codepush.react.CodePush (react-native-code-push). No update
// is ever downloaded on this build, so there is no updated bundle: null means "use the bundle packed
// in the app".
package com.microsoft.codepush.react;

public class CodePush {
    public static String getJSBundleFile() {
        return null;
    }
}
