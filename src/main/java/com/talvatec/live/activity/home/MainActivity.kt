package com.talvatec.live.activity.home

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
