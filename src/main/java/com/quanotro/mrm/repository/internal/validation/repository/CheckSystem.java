/*
 * Checks two global repository settings: a user named "admin" must exist (SIP-MV-12701), and a ZDT
 * repository must have API batch interop enabled (SIP-MV-12703). Errors are created by passing the
 * list to the ValidationError constructor rather than by adding them here.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckSystem extends RepositoryChecklet {

  public CheckSystem() {
  }

  /**
   * Validate the ADMIN user and the ZDT API batch interop setting.
   *
   * @param repos
   * @return a list of validation errors
   */
  @Override
  public List validate(MrmRepository repos) {
    ArrayList errors = new ArrayList();
    if(repos.findUserByName("admin")==null) {
      new ValidationError("SIP-MV-12701", "", new Object[] {}, errors);
    }
    // Only ZDT repositories reach the interop setting check; any other repository skips it.
    if (repos.isZdt() == true) {
      if(repos.getReposSettings().isApiBatchInteropEnabled() == false) {
        new ValidationError("SIP-MV-12703", "", new Object[] {}, errors);
      }
    }
    return errors;
  }


  public ValidationCheck getCheckSubType() {
    return ValidationCheck.REPOSITORY_GLOBAL;
  }
}
