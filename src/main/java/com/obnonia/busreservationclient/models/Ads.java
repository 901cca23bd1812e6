/*
 * Maps the ads table via ActiveAndroid and looks rows up by image URL.
 */
package com.obnonia.busreservationclient.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name="ads")
public class Ads extends Model {
     
    @Column(name="idx")
    public int index;
    
    @Column(name="imgurl",unique=true,notNull=true)
    public String imgurl;
    
    @Column(name="url")
    public String url;
    
    @Column(name="timesize")
    public int timesize;

    /**
     * Never returns null; imgurl is unique, so at most one row matches, and a miss yields an empty
     * Ads.
     */
    public static Ads getInstance(String key){
    	Ads ads=new Select().from(Ads.class).where("imgurl=?",key).executeSingle();
    	if(ads==null) ads=new Ads();
    	return ads;
    }
}
