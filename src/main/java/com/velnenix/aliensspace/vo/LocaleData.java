/*
 * Chooses the end-of-game and rate-prompt texts from the name of the device's default language,
 * lowercased. initTitles compares that name against the language constants and fills all eight
 * public strings in a single branch. Russian and Ukrainian share one text set, German and Italian
 * each get their own, and any other language falls back to English. Callers should run initTitles
 * before reading the strings. isGermany repeats the same lookup on its own.
 */
package com.velnenix.aliensspace.vo;

import java.util.Locale;

public class LocaleData {
	
	private static final String GERMANY="deutsch";
	private static final String USA="english";
	private static final String RUSSIA="русский";
	private static final String UKRAINE="українська";
	private static final String ITALY="italiano";
	
	public static String END_TITLE = "";
	public static String END_MOVE_LEVELS_MSG = "";
	public static String END_LEAVE_COMMENT = "";
	public static String END_TELL_FRIENDS = "";
	
	public static String RATE_TITLE = "";
	public static String RATE_MSG = "";
	public static String RATE_OK = "";
	public static String RATE_CANCEL = "";
	
	public static void initTitles(){
		// getDisplayLanguage gives the name in the default locale's own language, so a Russian
		// device yields русский; that is why the constants are written in each language's own
		// script.
		String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if (locale.equals(RUSSIA)||locale.equals(UKRAINE)){
			END_TITLE = "Поздравляем!";
			END_LEAVE_COMMENT = "Комментировать";
			END_TELL_FRIENDS = "Рассказать Друзьям";
			END_MOVE_LEVELS_MSG = "Ожидайте новых уровней в следующем обновлении!";
			
			RATE_TITLE = "Приветствую Землянин!";
			RATE_MSG = "Дорогой Друг!\nНам очень важно знать Ваше мнение о нашей игре!\nПожалуйста, оцените её и оставьте свой комментарий.\nСпасибо!";
			RATE_OK = "Оценить в 5ть-Звёзд";
			RATE_CANCEL = "В другой раз";
			
		}else if (locale.equals(GERMANY)){
			END_TITLE = "Glückwünsche";
			END_LEAVE_COMMENT = "Kommentar";
			END_TELL_FRIENDS = "Erzählen Freunden";
			END_MOVE_LEVELS_MSG = "Erwarten Sie neue Ebenen in das nächste Update!";
			
			RATE_TITLE = "Grüße Erdenbürger!";
			RATE_MSG = "Lieber Freund!\nEs ist sehr wichtig, um Ihre Meinung über unser Spiel kennen!\nBitte bewerten und einen Kommentar hinterlassen.\nDanke!";
			RATE_OK = "Schätzen 5 Sternen";
			RATE_CANCEL = "ein andermal";
			
		}else if (locale.equals(ITALY)){
			END_TITLE = "Congratulazioni";
			END_LEAVE_COMMENT = "Commento";
			END_TELL_FRIENDS = "Dì ai tuoi amici";
			END_MOVE_LEVELS_MSG = "Aspettarci nuovi livelli nel prossimo aggiornamento!";
			
			RATE_TITLE = "Saluti terrestre!";
			RATE_MSG = "Caro amico!\nE 'molto importante conoscere la tua opinione su il nostro gioco!\nSi prega di tasso e lasciare un commento.\nGrazie!";
			RATE_OK = "Stimare 5 stelle";
			RATE_CANCEL = "un altro tempo";
			
		}else{
			END_TITLE = "Congratulation!";
			END_LEAVE_COMMENT = "Write a comment";
			END_TELL_FRIENDS = "Tell Friends";
			END_MOVE_LEVELS_MSG = "Wait for more levels in further updates!";
			
			RATE_TITLE = "Hello!";
			RATE_MSG = "Dear Friend, we're glad to hear your opinion!\nPlease, rate us and leave a comment!\nThank you!";
			RATE_OK = "Rate 5-Stars";
			RATE_CANCEL = "Next time";
		}
	}
	
	/**
	 * Reads the locale on every call, so it follows a locale change without initTitles being
	 * rerun.
	 */
	public static boolean isGermany(){
		String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
		return locale.equals(GERMANY);
	}

	
}
