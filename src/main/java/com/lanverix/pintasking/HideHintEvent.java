package com.lanverix.pintasking;

/**
 * The helper service asks MainService to hide the switch hint.
 */
public final class HideHintEvent
{
}
