/*
 * Holds a canned JSON reply to an initialisation request whose card payment is already processing.
 * It has no payment methods or saved accounts, and one getter exposes it.
 */
package com.renbero.msdk.core.data.source.network.mock.response

private val InitWithPayment = """{
  "status": "success",
  "payment": {
    "account": {
      "card_holder": "TRG CC",
      "id": 27453661,
      "expiry_month": "02",
      "number": "555555******4444",
      "type": "mastercard",
      "expiry_year": "2024"
    },
    "cascading_with_redirect": false,
    "complete_fields": [],
    "currency": "RUB",
    "date": "2022-04-22T08:49:20+0000",
    "id": "sdk_android_1650617310",
    "method": "card",
    "project_name": "SDK",
    "status": "processing",
    "sum": 123,
    "type": "purchase"
  },
  "sid": "SESSION_ID_PLACEHOLDER",
  "translations": {},
  "cardTypes": {
    "visa": "https://cdn.example/card_icons/visa.png",
    "mastercard": "https://cdn.example/card_icons/mastercard.png",
    "maestro": "https://cdn.example/card_icons/maestro.png"
  },
  "secureLogos": {}
} """

/**
 * Returns the same private String on every call.
 */
fun getInitWithPayment() = InitWithPayment
