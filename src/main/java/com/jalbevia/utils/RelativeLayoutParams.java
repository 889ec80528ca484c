package com.jalbevia.utils;

import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * Serializable copy of a RelativeLayout.LayoutParams: size, margins and rules, so that a
 * JSONResponse keeps its entities' layout through Java serialization.
 */
public class RelativeLayoutParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private int width;
	private int height;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	private int[] rules;

	public void setLayoutParams(RelativeLayout.LayoutParams params) {
		width = params.width;
		height = params.height;
		leftMargin = params.leftMargin;
		topMargin = params.topMargin;
		rightMargin = params.rightMargin;
		bottomMargin = params.bottomMargin;
		rules = params.getRules().clone();
	}

	public RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		// A rule's value is an anchor view id, or RelativeLayout.TRUE for the parent rules.
		for (int verb = 0; verb < rules.length; verb++) {
			if (rules[verb] != 0) {
				params.addRule(verb, rules[verb]);
			}
		}
		return params;
	}
}
