/*
 * Server reply with a coin balance and its history in Data, plus an error result. getData and
 * getError never return null, but their defaults are new objects that are not stored. Changes made
 * to a default Data are therefore lost. getRecordList, by contrast, stores the empty list it
 * creates.
 */
package cn.com.ralrinix.model;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户金币：余额与收支记录
 */
public class UserCoin extends Entry {
    private static final long serialVersionUID = 1L;

    private Data data = new Data();
    private CommentResult error = new CommentResult();

    public Data getData() {
        // While data is null, each call returns a different empty Data with coin 0.
        return data == null ? new Data() : data;
    }

    public CommentResult getError() {
        return error == null ? new CommentResult() : error;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private int coin;
        private List<Record> recordList = new ArrayList<Record>();

        public int getCoin() {
            return coin;
        }

        public List<Record> getRecordList() {
            // Kept once created, so callers can add records to the returned list.
            if (recordList == null) {
                recordList = new ArrayList<Record>();
            }
            return recordList;
        }
    }

    /**
     * One change of the balance: what earned or used it, the amount (negative when used) and when.
     */
    public static class Record implements Serializable {
        private static final long serialVersionUID = 1L;

        private String desc = "";
        private int coin;
        private String time = "";

        public String getDesc() {
            return desc;
        }

        public int getCoin() {
            return coin;
        }

        public String getTime() {
            return time;
        }
    }
}
