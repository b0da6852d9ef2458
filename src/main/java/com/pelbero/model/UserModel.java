package com.pelbero.model;

/**
 * The signed-in user, published through AppData.userModel.
 */
public class UserModel {
}
