package com.example.ad_lib.sdk.bean

/** The online config's splash ids: pairs of [weight, id]. */
class SplashIdList : ArrayList<ArrayList<Any>>()
