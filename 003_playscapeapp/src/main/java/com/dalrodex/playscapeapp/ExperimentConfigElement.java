/*
 * Holds one experiment built by DalrodexConfig.getAllExperimentsConfig: its name, type and variant
 * values, all kept as given with no copying or checks.
 */
package com.dalrodex.playscapeapp;

import java.util.List;

public class ExperimentConfigElement {

	private List<String> mExperimentVars;
	private String mExperimentName;
	private String mExperimentType;

	public ExperimentConfigElement(String name, String type, List<String> vars) {
		mExperimentName = name;
		mExperimentType = type;
		mExperimentVars = vars;
	}

	public List<String> getExperimentVars() {
		return mExperimentVars;
	}

	public String getExperimentName() {
		return mExperimentName;
	}

	public String getExperimentType() {
		return mExperimentType;
	}
}
