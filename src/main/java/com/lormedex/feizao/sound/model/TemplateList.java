/*
 * Holds the recording templates read from a response.
 */
package com.lormedex.feizao.sound.model;

import java.util.List;

public class TemplateList {

    private List<AudioTemplate> templates;

    /**
     * Returns null if the response held no templates.
     */
    public List<AudioTemplate> getTemplates() {
        return templates;
    }
}
