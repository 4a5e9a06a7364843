// Stand-in for EasyFloat (com.lzf.easyfloat): a small floating window kept by tag.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
