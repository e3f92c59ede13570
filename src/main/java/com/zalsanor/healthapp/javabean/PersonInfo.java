/*
 * Holds the person list parsed from the service reply; callers take element 0 as the current
 * person.
 */
package com.zalsanor.healthapp.javabean;

import java.util.List;

/**
 * 健康服务返回的人员资料：data 中第一条为当前人员
 */
public class PersonInfo {
    public List<Data> data;

    /**
     * The field names match the reply's JSON keys exactly, which is why they use capitals and
     * underscores.
     */
    public static class Data {
        public String Customer_ID;
        public String Customer_Name;
        public String Gender;
        public String Birth;
        public String Phone_Number;
    }
}
