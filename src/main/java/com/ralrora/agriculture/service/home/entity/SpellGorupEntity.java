/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.ralrora.agriculture.service.home.entity;

public class SpellGorupEntity {

}
