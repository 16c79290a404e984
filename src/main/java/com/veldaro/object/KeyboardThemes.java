/*
 * Keeps a serializable, ordered list of keyboard themes and looks them up by theme id rather than
 * by object identity. Each lookup scans the list from the start, and both indexOf overloads end in
 * the KeyboardThemeColor one, so the id comparison lives in one place.
 */
package com.veldaro.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class KeyboardThemes implements Serializable {

	public List<KeyboardTheme> items = new ArrayList<KeyboardTheme>();

	public KeyboardThemes(){
	}

	/**
	 * Keeps the given list itself, so changes made through either reference show in both.
	 */
	public KeyboardThemes(List<KeyboardTheme> themes){
		this.items=themes;
	}

	public void addTheme(KeyboardTheme theme){
		items.add(theme);
	}

	/**
	 * Appends only when no stored theme has the same id; the loop does not stop at a match.
	 */
	public void addThemeCheckExist(KeyboardTheme theme){
		boolean isExist =false;
		for (KeyboardTheme keyboardTheme: items){
		if(keyboardTheme.getThemeId().equals(theme.getThemeId())){
				isExist =true;
			}
		}
		if(isExist==false){
			items.add(theme);
		}

	}

	public void removeTheme(KeyboardTheme theme){
		removeTheme(theme.getThemeId());
	}

	/**
	 * Removes just the first theme with this id, and does nothing when none matches.
	 */
	public void removeTheme(Integer requestedId){
		KeyboardTheme requestedTheme = null;
		for(KeyboardTheme theme:items){
			if(theme.getThemeId().equals(requestedId)){
				requestedTheme = theme;
				break;
			}
		}
		if(requestedTheme!=null){
			items.remove(requestedTheme);
		}
	}

	public int count(){
		return items.size();
	}

	public KeyboardThemeColor getThemeColor(int position){
		return new KeyboardThemeColor(items.get(position));
	}

	public KeyboardTheme get(int position){
		return items.get(position);
	}

	/**
	 * Returns the first position whose id matches, else -1.
	 */
	public int indexOf(KeyboardThemeColor theme){
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				int themeId = theme.getThemeId();
				if (this.items.get(i).getThemeId().intValue()==themeId){
					return i;
				}
			}
		}
		return -1;
	}

	public int size() {return items.size(); }

	public int indexOf(KeyboardTheme theme){
		KeyboardThemeColor newTheme = new KeyboardThemeColor(theme);
		return indexOf(newTheme);
	}
    
    public HashSet<Integer> getAllThemeIdList(){
        HashSet<Integer> themeIds = new HashSet<Integer>();
        for(KeyboardTheme theme: items){
            themeIds.add(theme.getThemeId());
        }
        return themeIds;
    }





}
