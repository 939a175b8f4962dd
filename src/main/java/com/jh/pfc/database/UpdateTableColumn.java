package com.jh.pfc.database;

public class UpdateTableColumn {
}
