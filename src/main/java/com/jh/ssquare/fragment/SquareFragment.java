/*
 * Uses a SquareView as the whole fragment view and exposes it.
 */
package com.jh.ssquare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.common.collect.BaseCollectFragment;
import com.jh.ssquare.view.SquareView;

public class SquareFragment extends BaseCollectFragment
{
    private SquareView squareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState)
    {
        // Each view creation builds a new SquareView; getSquareView returns null before the first
        // one.
        squareView = new SquareView(getActivity());
        return squareView;
    }

    public SquareView getSquareView()
    {
        return squareView;
    }
}
