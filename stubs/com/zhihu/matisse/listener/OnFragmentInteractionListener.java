// Stand-in for Matisse (com.zhihu.matisse.listener.OnFragmentInteractionListener): the host of a
// preview page hears its single taps.
package com.zhihu.matisse.listener;

public interface OnFragmentInteractionListener {
    void onClick();
}
