/*
 * Holds one school entry of a circle with a "1"/"0" string collect flag, and orders entries by the
 * pinyin spelled out from their name.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

public  class CircleSchoolItemBean implements Comparable<CircleSchoolItemBean> {
    /**
     * Stores the flag as "1" for true and "0" for false, which isCollect() compares against.
     */
    public void setCollect(boolean collect) {
        if(collect){
            isCollect="1";
        }else{
            isCollect="0";
        }
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getTodayTopicNum() {
        return todayTopicNum;
    }

    /**
     * Only the exact string "1" counts as collected; null or "0" gives false.
     */
    public boolean isCollect(){
        return TextUtils.equals(isCollect,"1");
    }

    public String description,cover,id,name,todayTopicNum;
    private String isCollect;
    /**
     * 将name的每个字符转换后拼接，取每个字符结果的第一项
     * @return 拼接结果，name为空时返回空串
     */
    public String getPinyinSuoxie(){
        StringBuilder outputBuilder = new StringBuilder();
        if(!(name==null || name.equals(""))){
            for (int i = 0; i < name.length(); i++) {
                // Each character takes the first pinyin reading returned; characters for which the
                // helper returns null or an empty array are appended unchanged.
                String[] array = PinyinHelper.toHanyuPinyinStringArray(getName().charAt(i));
                if (array != null && array.length > 0) {
                    outputBuilder.append(array[0]);
                } else {
                    outputBuilder.append(getName().charAt(i));
                }
            }
            return outputBuilder.toString();
        }
        return "";
    }

    /**
     * 重写父类的compareTo方法改变的是类内部对象之间进行自然排序
     * @param other 新的比较对象
     * @return 返回自然排序比较结果
     */
    @Override
    public int compareTo(CircleSchoolItemBean other) {
        // Compares the built strings lexicographically, so sorting a list gives pinyin order; both
        // names are rebuilt on every comparison.
        return this.getPinyinSuoxie().compareTo(other.getPinyinSuoxie());
    }

}
