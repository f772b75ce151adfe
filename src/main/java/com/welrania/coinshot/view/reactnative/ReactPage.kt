/*
 * Lists the React Native screens that native code can open; each raw value is the name sent to
 * JavaScript.
 */
package com.welrania.coinshot.view.reactnative

enum class ReactPage(private val rawValue: String) {
    Main("Main"),
    Login("Login"),
    SignUp("SignUp"),
    Recheck("Recheck"),
    StartScreen("StartScreen"),
    InternationalRemittance("InternationalRemittance"),
    Inbound("Inbound"),
    BCCard_Benefit("BCCard_Benefit"),
    BCCard_Register("BCCard_Register"),
    BCCard_Inquiry("BCCard_Inquiry"),
    ManageAccount("ManageAccount"),
    AccountInquiry("AccountInquiry"),
    /**
     * The raw value here is "WebView", not the constant's name.
     */
    WEBVIEW("WebView"),
    RemittanceHistory("RemittanceHistory"),
    History_International_List("History_International_List"),
    History_Local_List("History_Local_List"),
    Notification("Notification"),
    Profile("Profile"),
    Wallet("Wallet"),
    CheckLimit("CheckLimit");

    fun getRawValue(): String {
        return this.rawValue
    }
}
