package com.jalvidor.base.service.download.db;

/** A downloaded video's break practices as JSON. */
public class ExerciseRecord {
    /**
     * JSON text; findRecord gives null when no record exists.
     */
    public String jsonString;
}
