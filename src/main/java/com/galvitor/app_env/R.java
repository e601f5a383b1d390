package com.galvitor.app_env;

public final class R {

    private R() {
    }
}
