/*
 * Profile record of string fields, except that the two experience-list fields stay raw Gson
 * JsonArray trees, which callers must walk or convert themselves.
 */
package com.example.sy.model;

import com.google.gson.JsonArray;

public class Expert {
    public String expert_id;
    public String name;
    public String create_time;
    public String is_delete;
    public String account;
    public String story;
    public JsonArray work_experiences;
    public String expectation;
    public String experience;
    public JsonArray work_story;
    public String work_years;
}
