/*
 * Declares a public interface that has no methods or constants.
 */
package com.android.Game11Bits;

public interface SleepWalkerGameHelper
{
}
