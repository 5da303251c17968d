package com.daltetra.dip.shaker.model;

import com.daltetra.j2ts.annotations.UIModel;

import java.io.Serializable;

/** Contains the specific parameters for a given recipe step. */
@UIModel
public interface StepParams extends Serializable {
	/** Checks that parameters are usable and throw exception if not. */
	void validate() throws IllegalArgumentException;
}
