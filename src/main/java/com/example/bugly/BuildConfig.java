package com.example.bugly;

public final class BuildConfig {
}
