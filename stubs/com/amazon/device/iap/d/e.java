// Stand-in for Amazon IAP's ProductType (obfuscated name e).
package com.amazon.device.iap.d;

public enum e { CONSUMABLE, ENTITLED, SUBSCRIPTION }
