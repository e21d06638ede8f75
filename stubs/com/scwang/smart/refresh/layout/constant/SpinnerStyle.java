// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): how a header
// moves; Translate moves it down together with the content.
package com.scwang.smart.refresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
