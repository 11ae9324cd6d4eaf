/*
 * Holds one question's heading, number, text, image link, option strings and right answer, set and
 * read through plain accessors. Nothing is checked, so every field stays null until its setter
 * runs.
 */
package com.raldebex.supercomputer4.bean;

import java.util.List;

/**
 * One exercise question with its labelled options and the labelled right answer.
 */
public class QuestionBean {

    private String head;
    private String questionNo;
    private String question;
    private String imageLink;
    private String rightAnswer;
    /**
     * Each option string already carries its label, and rightAnswer holds a labelled option in
     * that same form.
     */
    private List<String> optionList;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    /**
     * The list reference is stored and returned as given, so later changes the caller makes to it
     * show through here.
     */
    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }
}
