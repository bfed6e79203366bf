package com.galvivo.ui

/**
 * HiveUiActivity for screens that keep their own background: launches with the extra "hive_ui_clear_background"
 * run in this class (it has its own manifest entry).
 */
class HiveUiNonClearActivity : HiveUiActivity()
