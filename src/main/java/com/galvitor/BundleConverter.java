/*
 * Recursively turns a React Native ReadableMap or ReadableArray into an Android Bundle for intent
 * extras. Maps keep their keys, while arrays become nested Bundles keyed by index strings, so
 * ["a", true] becomes {"0": "a", "1": true}. Null entries and any other type fall to the default
 * branch and are left out.
 */
package com.galvitor;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.math.BigDecimal;

public class BundleConverter {

    public static Bundle toBundle(ReadableMap arguments) {
        Bundle bundle = new Bundle();

        ReadableMapKeySetIterator iterator = arguments.keySetIterator();
        String key;
        while (iterator.hasNextKey()) {
            key = iterator.nextKey();
            switch (arguments.getType(key)) {
                case Boolean:
                    bundle.putBoolean(key, arguments.getBoolean(key));
                    break;
                case Number:
                    putNumber(bundle, arguments, key);
                    break;
                case String:
                    bundle.putString(key, arguments.getString(key));
                    break;
                case Map:
                    // Nested maps recurse into this method, arrays into the ReadableArray
                    // overload.
                    bundle.putBundle(key, toBundle(arguments.getMap(key)));
                    break;
                case Array:
                    bundle.putBundle(key, toBundle(arguments.getArray(key)));
                default:
                    break;
            }
        }

        return bundle;
    }

    /**
     * Tries int first so whole numbers stay int extras, and falls back to double when intValueExact
     * throws for a fraction or a number out of int range.
     */
    private static void putNumber(Bundle bundle, ReadableMap arguments, String key) {
        try {
            // BigDecimal.valueOf(3.0) gives int 3; 2.5 or 3e10 make intValueExact throw, so those
            // are stored as double.
            bundle.putInt(key, BigDecimal.valueOf(arguments.getDouble(key)).intValueExact());
        } catch (Exception e) {
            bundle.putDouble(key, arguments.getDouble(key));
        }
    }

    public static Bundle toBundle(ReadableArray arguments) {
        Bundle bundle = new Bundle();

        String key;
        for (int i = 0; i < arguments.size(); i++) {
            key = String.valueOf(i);
            switch (arguments.getType(i)) {
                case Boolean:
                    bundle.putBoolean(key, arguments.getBoolean(i));
                    break;
                case Number:
                    // Array numbers are always stored as double, unlike map numbers, so 3 becomes
                    // 3.0 here.
                    bundle.putDouble(key, arguments.getDouble(i));
                    break;
                case String:
                    bundle.putString(key, arguments.getString(i));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(arguments.getMap(i)));
                    break;
                case Array:
                    bundle.putBundle(key, toBundle(arguments.getArray(i)));
                default:
                    break;
            }
        }

        return bundle;
    }
}
