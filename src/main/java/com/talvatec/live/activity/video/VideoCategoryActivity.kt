package com.talvatec.live.activity.video

import androidx.appcompat.app.AppCompatActivity

class VideoCategoryActivity : AppCompatActivity()
