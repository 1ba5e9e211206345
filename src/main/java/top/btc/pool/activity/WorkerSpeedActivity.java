/*
 * Shows the speed of one worker, whose name comes in as the workerName intent extra; that name
 * fills the title format string and is passed to WorkerSpeedTask.load.
 */
package top.btc.pool.activity;

import android.support.v4.content.ContextCompat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import top.btc.pool.R;
import top.btc.pool.task.background.WorkerSpeedTask;

@EActivity(R.layout.activity_worker_speed)
public class WorkerSpeedActivity extends BaseActivity {

    /**
     * The extra key must match the one the starting intent uses, or workerName stays unset.
     */
    @Extra("workerName")
    String workerName;

    @Bean
    WorkerSpeedTask workerSpeedTask;

    @AfterViews
    protected void init(){
        enableBack();
        setBarTitle(String.format(getString(R.string.title_worker_speed), workerName));
        getToolBar().setBackground(ContextCompat.getDrawable(this, R.color.blue_pressed));
        workerSpeedTask.load(workerName);
    }
}
