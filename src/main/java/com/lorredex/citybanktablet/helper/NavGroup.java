/*
 * Describes one navigation group for NavExpandableAdapter: its own title, description, icon and
 * id, plus two lists that hold child titles and child icons at matching indexes. New groups start
 * with empty strings, icon 0, id -1 and empty lists.
 */
package com.lorredex.citybanktablet.helper;

import java.util.ArrayList;

public class NavGroup
{
    private String title;
    private String desc;
    private Integer icon;
    
    private int id;
    
    private ArrayList<String> childTitles;
    private ArrayList<Integer> childIcons;
    
    public NavGroup()
    {
        title = "";
        desc = "";
        icon = 0;
        id = -1;
        
        childTitles = new ArrayList<String>();
        childIcons = new ArrayList<Integer>();
    }
    
    public String getTitle() {
        
        return title;
    }
    
    public void setIcon(Integer icon) {
        
        this.icon = icon;
    }

    public void setTitle(String title) {
        
        this.title = title;
    }
    
    /**
     * Stores the caller's list itself, so later changes to it appear in the adapter. Keep it the
     * same length as the icons list.
     */
    public void setChildTitles(ArrayList<String> childTitles) {
        
        this.childTitles = childTitles;
    }
    
    public String getDesc() {
        
        return desc;
    }

    public void setDesc(String desc) {
        
        this.desc = desc;
    }
    
    /**
     * Same storage as the titles list. Each index here pairs with the title at that index.
     */
    public void setChildIcons(ArrayList<Integer> childIcons) {
        
        this.childIcons = childIcons;
    }
    
    public Integer getIcon() {
        
        return icon;
    }
    
    public ArrayList<String> getChildTitles()
    {
        return childTitles;
    }
    
    public ArrayList<Integer> getChildIcons()
    {
        return childIcons;
    }

	public int getId() {
		
		return id;
	}
}
