/*
 * Gives a list of ProduceBean its own class, fixing the element type.
 */
package com.example.ad_lib.sdk.bean

class BMSProduceList : ArrayList<ProduceBean>()
