/*
 * Converts between model and message names and request class names by string rules alone, with a
 * fixed list of known models. getClassName builds a class name from the snake-case parts.
 * getMessageName and getModelName find the model by its camel-case prefix and turn the rest back
 * into snake case.
 */
package com.calterex.internal.mesh.client.impl;

/**
 * Maps a model message class to its model and message names and back, by the naming of the
 * generated classes: the camel-case model name, the camel-case message name, then "Request".
 * For example PowerSetStateRequest is model "power", message "set_state".
 */
public class ModelMetaInfo {

    /** Longer names first, so BeaconProxy is not read as Beacon. */
    private static final String[] MODELS = {
            "beacon_proxy", "action", "actuator", "asset", "attention", "battery", "beacon", "bearer", "config",
            "data", "extension", "firmware", "group", "light", "ping", "power", "sensor", "time", "tracker",
            "tuning", "watchdog"};

    private static final String REQUEST = "Request";

    /**
     * The simple name of the request class, or "" if the model is not known.
     */
    public static String getClassName(String modelName, String messageName) {
        // Returns the same empty string for a null input as for an unknown model.
        if (modelName == null || messageName == null) return "";
        for (String model : MODELS) {
            if (model.equals(modelName)) {
                // The message is not checked against any list, so any known model with any message
                // gives a name; for example, beacon_proxy and set_state give
                // BeaconProxySetStateRequest.
                return toCamel(modelName) + toCamel(messageName) + REQUEST;
            }
        }
        return "";
    }

    /**
     * The message name of a model message class, or null if it names no known model.
     */
    public static String getMessageName(String className) {
        String model = findModel(className);
        if (model == null) return null;
        // The message is whatever follows the model's camel-case prefix, with a trailing Request
        // dropped if present. PowerSetStateRequest leaves SetState, which becomes set_state; a
        // class named just Power gives the empty string.
        String message = className.substring(toCamel(model).length());
        if (message.endsWith(REQUEST)) message = message.substring(0, message.length() - REQUEST.length());
        return toSnake(message);
    }

    /**
     * The model name of a model message class, or null if it names no known model.
     */
    public static String getModelName(String className) {
        return findModel(className);
    }

    private static String findModel(String className) {
        for (String model : MODELS) {
            // The first model whose camel-case name starts the class name wins, so the list order
            // decides between overlapping prefixes.
            if (className.startsWith(toCamel(model))) return model;
        }
        return null;
    }

    private static String toCamel(String snake) {
        StringBuilder sb = new StringBuilder();
        for (String part : snake.split("_")) {
            // Empty parts from doubled or edge underscores are skipped, and only the first letter
            // of each part changes.
            if (part.length() > 0) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    private static String toSnake(String camel) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < camel.length(); i++) {
            char c = camel.charAt(i);
            // An underscore goes before each upper-case letter after the first, so SetState gives
            // set_state; a run of capitals such as ABc gives a_bc.
            if (Character.isUpperCase(c) && i > 0) sb.append('_');
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }
}
