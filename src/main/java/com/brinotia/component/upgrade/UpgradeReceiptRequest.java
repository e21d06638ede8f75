package com.brinotia.component.upgrade;

/**
 * app版本升级信息收据请求
 */
class UpgradeReceiptRequest {
}
