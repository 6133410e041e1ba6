package com.alibaba.wireless.roc.debug;

/**
 * Developer switches for Dinamic pages. When the tool is open, pages show a button to view their
 * layout protocol.
 */
public class DinamicSettings {
    public static boolean isDinamicToolOpen = false;
}
