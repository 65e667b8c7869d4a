package com.change_vision.judebiz.model;

public class ActivityTemplateProperties {
}
