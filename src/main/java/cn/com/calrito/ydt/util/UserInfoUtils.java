/*
 * Turns numeric or short codes from user profile data into display text read from the app's string
 * resources. The constructor fills every lookup map, plus one ordered list of LanguageBean
 * entries, once from the given Context. Callers then read a map and look a code up in it
 * themselves. getAgeLimitDesc is the one lookup done here: it adds an empty-input default and a
 * clamp for numbers above nine.
 */
package cn.com.calrito.ydt.util;

import android.content.Context;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.LanguageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoUtils {

	/**
	 * Keyed by language code, plus the extra keys "-1" and "99"; looking up any other code returns
	 * null.
	 */
	private HashMap<String, String> lauguageMap = new HashMap<String, String>();
	/**
	 * Entries stay in the order they are added below: the serve_class1 entry first, then one entry
	 * per language code, ending with "99".
	 */
	private List<LanguageBean> languageBeanList;
	private HashMap<String, String> ageLimitMap;
	private HashMap<String, String> workMap;
	private HashMap<String, String> professionalMap;
	private HashMap<String, String> goodAtMap;
	private HashMap<String, String> pubulishMap;
	private HashMap<String, String> cattiMap;
	private HashMap<String, String> arrangeDateMap;
	/**
	 * Every label is read from resources once, here, so the maps keep the text the Context gave at
	 * construction and do not follow later resource changes.
	 */
	public UserInfoUtils (Context context){
		lauguageMap.put("-1",context.getString(R.string.serve_class1));
		lauguageMap.put("zh",context.getString(R.string.chinese));
		lauguageMap.put("en",context.getString(R.string.english));
		lauguageMap.put("fr",context.getString(R.string.french));
		lauguageMap.put("de",context.getString(R.string.german));
		lauguageMap.put("ru",context.getString(R.string.russian));
		lauguageMap.put("es",context.getString(R.string.spanish));
		lauguageMap.put("pt",context.getString(R.string.portuguese));
		lauguageMap.put("lt",context.getString(R.string.italian));
		lauguageMap.put("ja",context.getString(R.string.japanese));
		lauguageMap.put("ko",context.getString(R.string.korean));
		lauguageMap.put("ar",context.getString(R.string.arabic));
		lauguageMap.put("zh_TW",context.getString(R.string.language_zh_TW));
        languageBeanList = new ArrayList<LanguageBean>();
        // This first entry is the only one with a null code and the only one built with true;
        // every entry after it passes false.
        languageBeanList.add(new LanguageBean(context.getString(R.string.serve_class1), null,true));
        languageBeanList.add(new LanguageBean(context.getString(R.string.chinese), "zh", false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.language_zh_TW), "zh_TW", false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.english), "en",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.french), "fr",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.german), "de",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.russian), "ru",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.spanish), "es",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.portuguese), "pt",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.japanese), "ja",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.korean), "ko",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.arabic), "ar",false));
        languageBeanList.add(new LanguageBean(context.getString(R.string.other_languages), "99",false));
		// Added after the list is built so that "99" resolves through the map as well as appearing
		// as the list's last entry.
		lauguageMap.put("99",context.getString(R.string.other_languages));
		
		// Keys run only from "0" to "9", and neighbouring keys share a label: "0"-"2" give
		// age_limit3, "3"-"4" give age_limit4, "5"-"7" give age_limit5 and "8"-"9" give
		// age_limit6.
		ageLimitMap = new HashMap<String, String>();
		ageLimitMap.put("0",context.getString(R.string.age_limit3));
		ageLimitMap.put("1",context.getString(R.string.age_limit3));
		ageLimitMap.put("2",context.getString(R.string.age_limit3));
		ageLimitMap.put("3",context.getString(R.string.age_limit4));
		ageLimitMap.put("4",context.getString(R.string.age_limit4));
		ageLimitMap.put("5",context.getString(R.string.age_limit5));
		ageLimitMap.put("6",context.getString(R.string.age_limit5));
		ageLimitMap.put("7",context.getString(R.string.age_limit5));
		ageLimitMap.put("8",context.getString(R.string.age_limit6));
		ageLimitMap.put("9",context.getString(R.string.age_limit6));
		
		workMap = new HashMap<String, String>();
		workMap.put("1", context.getString(R.string.translator));
		workMap.put("2", context.getString(R.string.teacher));
		workMap.put("3", context.getString(R.string.civil_servant));
		
		professionalMap = new HashMap<String, String>();
		professionalMap.put("1", context.getString(R.string.no_rank));
		professionalMap.put("2", context.getString(R.string.intermediate));
		professionalMap.put("3", context.getString(R.string.sub_senior));
		professionalMap.put("4", context.getString(R.string.advanced));
		professionalMap.put("5", context.getString(R.string.no_intermediate));
		professionalMap.put("6", context.getString(R.string.no_sub_senior));
		professionalMap.put("7", context.getString(R.string.no_advanced));
		
		goodAtMap = new HashMap<String, String>();
		goodAtMap.put("0", context.getString(R.string.good_at_common));
		goodAtMap.put("1", context.getString(R.string.good_at_patent));
		goodAtMap.put("2", context.getString(R.string.good_at_law));
		goodAtMap.put("3", context.getString(R.string.good_at_culture));
		goodAtMap.put("4", context.getString(R.string.good_at_electronic));
		goodAtMap.put("5", context.getString(R.string.good_at_financial));
		goodAtMap.put("6", context.getString(R.string.good_at_construction));
		goodAtMap.put("7", context.getString(R.string.good_at_chemicals));
		goodAtMap.put("8", context.getString(R.string.good_at_other));
		
		pubulishMap = new HashMap<String, String>();
		pubulishMap.put("0", context.getString(R.string.ben0));
		pubulishMap.put("1", context.getString(R.string.ben1));
		pubulishMap.put("2", context.getString(R.string.ben2));
		pubulishMap.put("3", context.getString(R.string.ben3));
		pubulishMap.put("4", context.getString(R.string.ben4));
		pubulishMap.put("5", context.getString(R.string.ben5));
		pubulishMap.put("6", context.getString(R.string.ben6));
		
		cattiMap = new HashMap<String, String>();
		cattiMap.put("1", context.getString(R.string.first_level));
		cattiMap.put("2", context.getString(R.string.second_level));
		cattiMap.put("3", context.getString(R.string.three_level));
		cattiMap.put("4", context.getString(R.string.fail));
		
		arrangeDateMap = new HashMap<String, String>();
		arrangeDateMap.put("1", context.getString(R.string.full_time));
		arrangeDateMap.put("2", context.getString(R.string.part_time));
		
	}
	/**
	 * The getters return the live map rather than a copy, so a caller that edits it changes what
	 * every other user of this instance sees.
	 */
	public HashMap<String, String> getLauguageMap() {
		return lauguageMap;
	}

	/**
	 * The setters swap in a whole new map; getAgeLimitDesc always reads whatever ageLimitMap holds
	 * at call time.
	 */
	public void setLauguageMap(HashMap<String, String> lauguageMap) {
		this.lauguageMap = lauguageMap;
	}
	public HashMap<String, String> getAgeLimitMap() {
		return ageLimitMap;
	}
	public void setAgeLimitMap(HashMap<String, String> ageLimitMap) {
		this.ageLimitMap = ageLimitMap;
	}
	public HashMap<String, String> getWorkMap() {
		return workMap;
	}
	public void setWorkMap(HashMap<String, String> workMap) {
		this.workMap = workMap;
	}
	public HashMap<String, String> getProfessionalMap() {
		return professionalMap;
	}
	public void setProfessionalMap(HashMap<String, String> professionalMap) {
		this.professionalMap = professionalMap;
	}
	public HashMap<String, String> getGoodAtMap() {
		return goodAtMap;
	}
	public void setGoodAtMap(HashMap<String, String> goodAtMap) {
		this.goodAtMap = goodAtMap;
	}
	public HashMap<String, String> getPubulishMap() {
		return pubulishMap;
	}
	public void setPubulishMap(HashMap<String, String> pubulishMap) {
		this.pubulishMap = pubulishMap;
	}
	public HashMap<String, String> getCattiMap() {
		return cattiMap;
	}
	public void setCattiMap(HashMap<String, String> cattiMap) {
		this.cattiMap = cattiMap;
	}
	public HashMap<String, String> getArrangeDateMap() {
		return arrangeDateMap;
	}
	public void setArrangeDateMap(HashMap<String, String> arrangeDateMap) {
		this.arrangeDateMap = arrangeDateMap;
	}
	
	public List<LanguageBean> getLanguageBeanList() {
		return languageBeanList;
	}
	public void setLanguageBeanList(List<LanguageBean> languageBeanList) {
		this.languageBeanList = languageBeanList;
	}
	/**
	 * Gives the age-limit label for a code, clamping any number above 9 to the label of "9". Input
	 * that is neither a map key nor a number above 9 yields null.
	 */
	public String getAgeLimitDesc(String age_limit) {
		
		// Returned as is when StringUtil.isEmpty reports the input empty, so blank input gives ""
		// rather than null.
		String ageLimitDesc = "";
		if(!StringUtil.isEmpty(age_limit)){
			// A plain key lookup is done first. For "12", "-1", "07" or "abc" it finds nothing and
			// gives null.
			ageLimitDesc = ageLimitMap.get(age_limit);
			// Text that is not a number throws NumberFormatException, which is swallowed, so the
			// result of the plain lookup stands; "abc" therefore returns null.
			try {
				// Example: "12" first gives null, then parses to 12, which is above 9, so it
				// returns the "9" label (age_limit6). "-1" parses to -1 and "07" to 7; neither is
				// above 9, so both stay null.
				if(Integer.parseInt(age_limit)>9){
					ageLimitDesc = ageLimitMap.get("9");
				}
			} catch (NumberFormatException e) {
			}
		}
		return ageLimitDesc;
	}
	
}
