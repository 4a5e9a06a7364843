// Stand-in for EasyFloat (com.lzf.easyfloat): a small floating window kept by tag.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
