package com.lanverix.pintasking;

/**
 * The helper service asks MainService to show the switch hint.
 */
public final class ShowHintEvent
{
}
