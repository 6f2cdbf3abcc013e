/*
 * The stages a launch moves through before and during play.
 */
package com.android.Game11Bits;

/**
 * States of the launch flow in BaseActivity. None means the flow has not started yet.
 */
public enum BaseActivityState {
	None,
	Loading,
	Video,
	Game
}
