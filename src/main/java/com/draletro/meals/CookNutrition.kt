package com.draletro.meals
