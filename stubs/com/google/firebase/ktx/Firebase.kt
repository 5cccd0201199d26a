// Stand-in for Firebase's ktx entry point `Firebase` (the analytics and messaging extensions hang on it).
package com.google.firebase.ktx

object Firebase
