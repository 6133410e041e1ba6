package com.alibaba.wireless.roc.dinamicx.compat;

/** How a Dinamic component renders: the template it renders with. */
public class DinamicRender {
    private final DinamicTemplateCompat template;

    public DinamicRender(DinamicTemplateCompat template) {
        this.template = template;
    }

    public DinamicTemplateCompat getTemplate() {
        return template;
    }
}
