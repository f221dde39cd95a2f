/*
 * Fixed catalogue of eight topics, each stored in the static topicData map under its integer id.
 * Each topic holds a name string resource, an image resource and a color resource. The static
 * block builds every entry when the class is loaded. compareTo orders topics by id, since HashMap
 * iteration does not.
 */
package com.aldano.yatedigo.model;

import com.aldano.yatedigo.R;

import java.util.HashMap;
import java.util.Map;

public class Topic implements Comparable {

    /**
     * Public, static and not final, so any caller can add or replace entries.
     */
    public static Map<Integer, Topic> topicData = new HashMap<Integer, Topic>();

    /**
     * These constants are the map keys and are unboxed to int when they are passed to the
     * constructor.
     */
    public static final Integer ID_ESCUCHA_ACTIVA = 1;
    public static final Integer ID_ESCUCHA_LANGUAGES = 2;
    public static final Integer ID_ESCUCHA_ADVICE = 3;
    public static final Integer ID_ESCUCHA_LEISURE = 4;
    public static final Integer ID_ESCUCHA_DEBATES = 5;
    public static final Integer ID_ESCUCHA_HIGHLIGHT = 6;
    public static final Integer ID_ESCUCHA_FORBIDDEN_TOPICS = 7;
    public static final Integer ID_ESCUCHA_COVID19 = 8;

    private int id;

    private int nameStrinRes;

    /**
     * The constructor never sets the short or long description, so both stay 0 unless their
     * setters are called.
     */
    private int shortDescriptionStrinRes;

    private int longDescriptionStrinRes;

    private int imageRes;

    private int colorRes;

    static {
        topicData.put(ID_ESCUCHA_ACTIVA, new Topic(ID_ESCUCHA_ACTIVA,
                R.string.art_of_listening,
                R.mipmap.img_arte_escuchar_2,
                R.color.filter_escucha_activa));
        topicData.put(ID_ESCUCHA_LANGUAGES, new Topic(ID_ESCUCHA_LANGUAGES,
                R.string.languages,
                R.mipmap.img_idiomas,
                R.color.filter_languages));
        topicData.put(ID_ESCUCHA_ADVICE, new Topic(ID_ESCUCHA_ADVICE,
                R.string.advice,
                R.mipmap.img_asesoramiento,
                R.color.filter_advice));
        topicData.put(ID_ESCUCHA_LEISURE, new Topic(ID_ESCUCHA_LEISURE,
                R.string.life_style,
                R.mipmap.img_estilo_vida,
                R.color.filter_leisure));
        topicData.put(ID_ESCUCHA_DEBATES, new Topic(ID_ESCUCHA_DEBATES,
                R.string.politics_and_society,
                R.mipmap.ic_debate,
                R.color.filter_debates));
        // HIGHLIGHT and COVID19 share the same color resource.
        topicData.put(ID_ESCUCHA_HIGHLIGHT, new Topic(ID_ESCUCHA_HIGHLIGHT,
                R.string.highlight,
                R.mipmap.img_destacados_2,
                R.color.filter_cajon_sastre));
        topicData.put(ID_ESCUCHA_FORBIDDEN_TOPICS, new Topic(ID_ESCUCHA_FORBIDDEN_TOPICS,
                R.string.forbidden_topics,
                R.mipmap.img_temas_prohibidos,
                R.color.filter_forbidden_topics));
        topicData.put(ID_ESCUCHA_COVID19, new Topic(ID_ESCUCHA_COVID19,
                R.string.covid19,
                R.mipmap.img_covid19,
                R.color.filter_cajon_sastre));
    }

    /**
     * The iconRes argument is stored as imageRes.
     */
    public Topic(int id, int nameString, int iconRes, int colorRes) {
        this.id = id;
        this.nameStrinRes = nameString;
        this.imageRes = iconRes;
        this.colorRes = colorRes;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNameStringRes() {
        return nameStrinRes;
    }

    public void setNameStringRes(int nameStrinRes) {
        this.nameStrinRes = nameStrinRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getLongDescriptionStrinRes() {
        return longDescriptionStrinRes;
    }

    public void setLongDescriptionStrinRes(int longDescriptionStrinRes) {
        this.longDescriptionStrinRes = longDescriptionStrinRes;
    }

    public int getShortDescriptionStrinRes() {
        return shortDescriptionStrinRes;
    }

    public void setShortDescriptionStrinRes(int shortDescriptionStrinRes) {
        this.shortDescriptionStrinRes = shortDescriptionStrinRes;
    }


    /**
     * Sorts in ascending id order; comparing 2 with 5 gives a negative result. An argument that is
     * not a Topic throws ClassCastException.
     */
    @Override
    public int compareTo(Object topic) {
        return ((Integer) this.getId()).compareTo(((Topic) topic).getId());
    }

}
