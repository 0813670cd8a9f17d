package com.cn.elrivel.myapplication.model.step;

/**
 * One day's steps, kept by DbUtils: today is yyyy-MM-dd, id the row key.
 */
public class StepData {
    private int id;
    private String today;
    private String step;
    private String previousStep;

    public void setToday(String today) {
        this.today = today;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getPreviousStep() {
        return previousStep;
    }

    public void setPreviousStep(String previousStep) {
        this.previousStep = previousStep;
    }
}
