// Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx, not served here): the object the
// Kotlin extensions of each Firebase product hang on.
package com.google.firebase.ktx

object Firebase
