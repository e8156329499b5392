/*
 * Element type of the lesson screen's section list. The screen only clears that list and never
 * fills it, so a section carries no data.
 */
package com.norvivel.edulive.Model

class Section
