/*
 * Holds a style option made of id, image resource, background resource and grade. mo() and jihe()
 * each build a fixed list of five such options. Each call returns a newly built list.
 */
package com.briletro.journal.riji.utils;

import com.briletro.journal.riji.R;

import java.util.ArrayList;
import java.util.List;

public class stylemo {
    private int id;
    private int imgid;
    private int background;
    private int grade;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public stylemo(int id, int imgid, int background, int grade) {
        this.id = id;
        this.imgid = imgid;
        this.background = background;
        this.grade = grade;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
    /**
     * Every entry uses its own mo image but shares mo1 as background. Ids run 1–5 and grade equals
     * list position 0–4.
     */
    public static List<stylemo> mo(){
        List<stylemo> molist=new ArrayList<stylemo>();
        molist.add(new stylemo(1, R.drawable.mo1, R.drawable.mo1,0));
        molist.add(new stylemo(2, R.drawable.mo2, R.drawable.mo1,1));
        molist.add(new stylemo(3, R.drawable.mo3, R.drawable.mo1,2));
        molist.add(new stylemo(4, R.drawable.mo4, R.drawable.mo1,3));
        molist.add(new stylemo(5, R.drawable.mo5, R.drawable.mo1,4));
        return molist;
    }
    /**
     * Image and background are the same tk drawable for each entry. Ids come as 2, 1, 3, 4, 5, so
     * id differs from position for the first two entries, while grade still equals position 0–4.
     */
    public static List<stylemo> jihe(){
        List<stylemo> molist=new ArrayList<stylemo>();
        molist.add(new stylemo(2, R.drawable.tk2, R.drawable.tk2,0));
        molist.add(new stylemo(1, R.drawable.tk1, R.drawable.tk1,1));
        molist.add(new stylemo(3, R.drawable.tk3, R.drawable.tk3,2));
        molist.add(new stylemo(4, R.drawable.tk4, R.drawable.tk4,3));
        molist.add(new stylemo(5, R.drawable.tk5, R.drawable.tk5,4));
        return molist;
    }
}
