/*
 * Names a mutable list of DoubtsItem as its own type.
 */
package com.norvivel.edulive.Model.doubt

import java.util.ArrayList

class Doubts : ArrayList<DoubtsItem>()
