package com.draverio.draverio;

//this class is nothing but a trigger for data binding to create binding classes
public class DataBindingTriggerClass {
}
