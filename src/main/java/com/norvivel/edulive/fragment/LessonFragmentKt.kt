package com.norvivel.edulive.fragment
