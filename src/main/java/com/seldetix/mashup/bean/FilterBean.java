/*
 * Serializable filter state holding category and color lists, the current selections, and a type
 * where 1 is the featured mode and 0 the category mode. init builds group, the list of "all"
 * labels, and sets hasCat and hasColor; hasCats and hasColors recompute presence straight from the
 * lists.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterBean implements Serializable {

	private static final long serialVersionUID = -32315334225253183L;
	public List<Cat> cats;
	public List<Color> colors;
	public List<String> group;
	public Cat selectedCat;
	public List<Color> selectedColors ;
	public int type = 1; //1精选，0 分类
	public String cid;
	public String cname;
	public String keyword;
	public String filters;
	public boolean hasCat = false;
	public boolean hasColor = false;
	
	
	public List<SecondClass> secondClassList;
	
	/**
	 * group is replaced on every call. In category mode with categories, the label is "所有" joined
	 * with cname, which may be null. In any other mode "所有分类" is added and hasCat is set true even
	 * when cats is empty.
	 */
	public void init(){
		group = new ArrayList<String>();
		if(type  == 0){//分类
			if(cats != null && cats.size() > 0){
				group.add( "所有" + cname);
				hasCat = true;
			}else{
				hasCat = false;
			}
			
		}else{
			group.add( "所有分类");
			hasCat = true;
		}
		if(colors !=  null && colors.size() > 0){
			group.add( "所有颜色");
			hasColor = true;
		}else{
			hasColor = false;
		}
	}
	
	public boolean hasCats(){
		return cats != null && cats.size() > 0;
	}
	
	public boolean hasColors(){
		return colors != null && colors.size() > 0;
	}

}
