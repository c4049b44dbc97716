// Stand-in for Huawei Mobile Services' product details: a plain replacement that lets the SDK's code
// run; not Huawei's code.
package com.huawei.hms.iap.entity;

public class ProductInfo {
}
